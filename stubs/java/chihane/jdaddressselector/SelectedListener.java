// Stands in for JDAddressSelector (JDSelector fork) chihane.jdaddressselector.SelectedListener
package chihane.jdaddressselector;

import java.util.ArrayList;

public interface SelectedListener {
    void onAddressSelected(ArrayList<ISelectAble> selectAbles);
}
