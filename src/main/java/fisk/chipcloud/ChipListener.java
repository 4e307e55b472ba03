/*
 * Callback that receives an index, its new checked state, and a userInteraction flag.
 */
package fisk.chipcloud;

public interface ChipListener
{
    void chipCheckedChange(int index, boolean checked, boolean userInteraction);
}
