/*
 * Holds a company name and its product count, both kept as plain strings that the getters and
 * setters store and return without parsing or checks.
 */
package lorsavik.app.bean;

public class DistCompanyBean {

    public String companyName;

    public String countProducts;

    public String getCompanyName() {
        return companyName;
    }

    public String getCountProducts() {
        return countProducts;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCountProducts(String countProducts) {
        this.countProducts = countProducts;
    }
}
