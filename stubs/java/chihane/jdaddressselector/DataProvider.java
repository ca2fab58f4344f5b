// Stands in for JDAddressSelector (JDSelector fork) chihane.jdaddressselector.DataProvider
package chihane.jdaddressselector;

import java.util.List;

public interface DataProvider {
    void provideData(int currentDeep, int preId, DataReceiver receiver);

    interface DataReceiver {
        void send(List<ISelectAble> data);
    }
}
