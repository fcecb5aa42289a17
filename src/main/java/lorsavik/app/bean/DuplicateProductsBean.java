/*
 * Holds one product row's id, name, quantity, distributor and date, all as Strings, so quantity
 * and date are kept as given with no parsing. The id has a setter but no getter.
 */
package lorsavik.app.bean;

public class DuplicateProductsBean {

    private String id;
    private String name;
    private String qty;
    private String distributor;
    private String date;

    public void setId(String id){ this.id = id; }

    public String getName(){ return name; }
    public void setName(String name){ this.name = name; }

    public String getQty(){ return qty; }
    public void setQty(String qty){ this.qty = qty; }

    public String getDistributor(){ return distributor; }
    public void setDistributor(String distributor){ this.distributor = distributor; }

    public String getDate(){ return date; }
    public void setDate(String date){ this.date = date; }

}
