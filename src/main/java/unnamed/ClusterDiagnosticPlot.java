/*
 * Plots each record's values as one line per layer in a frame built on StaticPlotFrame. The record
 * number is on x, all lines are blue, the last line is drawn thicker, and each line is labelled by
 * its index.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.WindowEvent;

public class ClusterDiagnosticPlot extends StaticPlotFrame
{
    //   Constructor
//----------------------------------------------------------------------

    public ClusterDiagnosticPlot(int elements) throws AppError
    {
        super ("Data Plot", BushSucksRunner.getInstance().getClusterOutputFile(), elements, elements, 97, true);

        xMetaData.setName("Percentiles");
        yMetaData.setName("Standard Deviations");
        createPlot();
    }


       //   Overridden Utility Methods
    //----------------------------------------------------------------------

    public void windowClosed(WindowEvent event)
    {
        // Tells the graph menu when this window closes.
        BushSucksGraphMenu.getInstance().onDiagnosticsClosed();
    }

    public void finishLayers()
    {
        plotLayout.setTitles("Cluster Diagnostic", " ", " ");
    }

    public boolean validateRecord(double[] input, int recordNumber)
    {
        for (int layerNumber = 0; layerNumber < layerCount; layerNumber++)
        {
            // Input must hold at least layerCount values; for record 5 with input {0.2, 0.7}, this
            // puts point (5, 0.2) on layer 0 and (5, 0.7) on layer 1.
            xData[layerNumber][recordNumber] = recordNumber;
            yData[layerNumber][recordNumber] = input[layerNumber];
        }

        return true;
    }

    public void createLayers()
    {
        for(int i = 0; i < layerCount; i++)
        {
            lineColors[i] = Color.blue;
        }
    }

    public void createAxes()
    {
        for (int i = 0; i < (layerCount - 1); i++)
        {
            lineWidths[i] = 1;
        }

        // Every line is 1 wide except the last, which is 2; a layerCount of zero would index -1
        // and throw.
        lineWidths[layerCount - 1] = 2;
    }

    public void createLegend()
    {
        for (int i = 0; i < layerCount; i++)
        {
            lineIds[i] = Integer.toString(i);
        }
    }

    public void addControls() {}
}
