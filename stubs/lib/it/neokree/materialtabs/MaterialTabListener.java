// Stand-in for MaterialTabs (it.neokree.materialtabs), written for this app.
package it.neokree.materialtabs;

/**
 * Told when a tab is touched: selected, touched again while selected, or left for another (the
 * host calls only onTabSelected).
 */
public interface MaterialTabListener {

    void onTabSelected(MaterialTab tab);

    void onTabReselected(MaterialTab tab);

    void onTabUnselected(MaterialTab tab);
}
