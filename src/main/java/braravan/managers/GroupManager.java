/*
 * Gives the generic group manager String group keys.
 */
package braravan.managers;

public class GroupManager extends GenericGroupManager<String> {
}
