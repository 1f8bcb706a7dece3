/*
 * Supplies MZViewHolder instances, typed by holder kind, through createViewHolder.
 */
package com.quaneza.hackhome.adapter;

public interface MZHolderCreator<VH extends MZViewHolder> {

    VH createViewHolder();

}
