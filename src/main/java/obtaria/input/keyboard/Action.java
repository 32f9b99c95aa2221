/*
 * Enumerates the two keyboard actions, EDIT and DONE.
 */
package obtaria.input.keyboard;

public enum Action {
    EDIT,
    DONE
}
