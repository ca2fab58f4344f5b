// Stands in for JDAddressSelector (JDSelector fork) chihane.jdaddressselector.ISelectAble, with a long id
package chihane.jdaddressselector;

public interface ISelectAble {
    String getName();

    long getId();

    Object getArg();
}
