/*
 * Holds the first node of a singly linked list of SlotPairs.
 */
package unnamed;

public final class ListHead
{
    public ListNode head;
}
