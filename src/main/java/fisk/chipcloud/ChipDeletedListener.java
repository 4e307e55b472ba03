/*
 * Callback interface that receives a deleted chip's index and label.
 */
package fisk.chipcloud;

public interface ChipDeletedListener
{
    void chipDeleted(int i, String label);
}
