/*
 * Fixed table of 14 integer slots, all starting at -1, with count starting at zero.
 */
package app.alerts.ui2;

public class SlotTable {
    public final int[] slots = new int[14];
    public int count;

    public SlotTable(){
        for(int n = 0; n < 14; ++n)
            slots[n] = -1;
        count = 0;
    }
}
