package unnamed;

/**
 * Empty class with no fields or methods; nothing here depends on it.
 */
public class BushSucksFileMenu$1 {}
