/*
 * Enumeration of four constants with no fields or behaviour attached.
 */
package Helper;

public enum DbType {
    Farhang,
    Cyclopedia,
    Subject,
    Both
}
