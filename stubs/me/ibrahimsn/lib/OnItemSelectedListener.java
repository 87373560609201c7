// A small stand-in for the smooth bottom bar library's OnItemSelectedListener, which no registry
// here serves. It has only the members the app calls.
package me.ibrahimsn.lib;

public interface OnItemSelectedListener {
    boolean onItemSelect(int pos);
}
