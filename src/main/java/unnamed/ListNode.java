/*
 * One link of a SlotPair list; next is null at the end.
 */
package unnamed;

public final class ListNode {
    public SlotPair item;
    public ListNode next;
    public ListNode(final SlotPair item, final ListNode next) {
        this.item = item;
        this.next = next;
    }
}
