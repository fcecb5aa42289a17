/*
 * Carries one distributor's display data as mutable strings plus a single int, read and written
 * through getter and setter pairs whose names often differ from the fields behind them. Every
 * field is also public, so code can bypass the accessors. Nothing is validated or parsed, and any
 * field not yet set stays null, or zero for the int.
 */
package lorsavik.app.bean;

public class DistributorBean {

    public String name;
    public String city;
    /**
     * Backs getDistributorID and setDistributorID; this is separate from the int setID field that
     * getID returns.
     */
    public String id;
    /**
     * An int identifier exposed through getID and setID despite its field name; it starts at zero
     * and does not depend on the string id above.
     */
    public int setID;
    /**
     * Returned by getDistributorChecked; checkedRadioID is a separate field read by
     * getDistributorRadioChecked, so setting one leaves the other unchanged.
     */
    public String checkedID;
    public String checkedRadioID;

    public String distributorTotal;
    public String distributorItems;
    public String distributorLocation;

    public String rank;

    /**
     * The four close fields are stored as given, with no check that closeFrom and closeTo form a
     * valid range or that they agree with closeStatus.
     */
    public String closeFrom;
    public String closeTo;
    public String closeText;
    public String closeStatus;

    public String getCloseFrom() { return closeFrom; }
    public String getCloseTo() { return closeTo; }
    public String getCloseText() { return closeText; }
    public String getCloseStatus() { return closeStatus; }

    public void setCloseFrom(String closeFrom) { this.closeFrom = closeFrom; }
    public void setCloseTo(String closeTo) { this.closeTo = closeTo; }
    public void setCloseText(String closeText) { this.closeText = closeText; }
    public void setCloseStatus(String closeStatus) { this.closeStatus = closeStatus; }

    public int getID() {
        return setID;
    }

    public void setID(int setID) {
        this.setID = setID;
    }

    public String getDistributorChecked() {
        return checkedID;
    }

    public String getDistributorRadioChecked() {
        return checkedRadioID;
    }

    public void setDistributorChecked(String checked) {
        this.checkedID = checked;
    }

    public void setDistributorRadioChecked(String checked) {
        this.checkedRadioID = checked;
    }

    public String getDistributorTotal() {
        return distributorTotal;
    }

    public void setDistributorTotal(String distributorTotal) {
        this.distributorTotal = distributorTotal;
    }

    public String getDistributorItems() {
        return distributorItems;
    }

    public void setDistributorItems(String distributorItems) {
        this.distributorItems = distributorItems;
    }

    public String getDistributorLocation() {
        return distributorLocation;
    }

    public void setDistributorLocation(String distributorLocation) {
        this.distributorLocation = distributorLocation;
    }


    public String getDistributorID() {
        return id;
    }

    public void setDistributorID(String id) {
        this.id = id;
    }

    public String getDistributorName() {
        return name;
    }

    public void setDistributorName(String name) {
        this.name = name;
    }

    public String getDistributorCity() {
        return city;
    }

    public void setDistributorCity(String city) {
        this.city = city;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }
}
