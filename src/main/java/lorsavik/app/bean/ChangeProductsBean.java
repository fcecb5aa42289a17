package lorsavik.app.bean;

/**
 * Serialised with Gson, so the field names are the JSON keys sent: id, product_id, benefit_amount.
 */
public class ChangeProductsBean {

    private String id;
    private String product_id;
    private String benefit_amount;

    public void setId(String id){ this.id = id; }

    public void setProduct_id(String product_id){ this.product_id = product_id; }

    public void setBenefit_amount(String benefit_amount){ this.benefit_amount = benefit_amount; }

}
