package unnamed;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

@SuppressWarnings("serial")
public class DigitField extends JTextField {
   /**
    * columns sets only the display width, while maxLength limits the stored characters.
    */
   public DigitField(int columns, int maxLength) {
      super(new DigitsOnlyDocument(maxLength), "", columns);
   }

   /**
    * Private subclass to handle text input.
    * 
    */
   private static class DigitsOnlyDocument extends PlainDocument {
      public int maxLength;

      /**
       * Constructor allowing assignment of max length.
       * 
       * @param maxLength
       *           max number of characters allowed in the text field.
       */
      public DigitsOnlyDocument(int maxLength) {
         this.maxLength = maxLength;
      }

      /**
       * Insertion method that keeps only the digits of the string.
       */
      @Override
      public void insertString(int offset, String s, AttributeSet attributeSet)
            throws BadLocationException {

         // if no string provided, do nothing
         if (s == null) {
            return;
         }

         int strLength = s.length();

         // create a buffer and iterate over the provided string,
         // appending only the digits to the buffer
         StringBuffer digitString = new StringBuffer();

         for (int i = 0; i < strLength; i++) {
            // isDigit also accepts non-ASCII Unicode digits, which Integer.parseInt accepts as
            // well.
            if (Character.isDigit(s.charAt(i))) {
               digitString.append(s.charAt(i));
            }
         }

         // don't insert digits beyond maximum size, beep instead
         if ((getLength() + digitString.length()) > maxLength) {
            Toolkit.getDefaultToolkit().beep();
            return;
         }

         // insert the string
         super.insertString(offset, digitString.toString(), attributeSet);
      }
   }
}
