package unnamed;

/**
 * Empty class with no fields or methods; nothing here depends on it.
 */
public class BushSucksSeedPanel$1 {}
