/*
 * Holds one invoice row as strings: number, date, invoice amount, balance, amount received, credit
 * note amount and type. Fields are public and also reachable through matching accessors. Amounts
 * are not parsed, so any relation between the balance, the amount received and the credit note
 * amount is neither computed nor checked here.
 */
package lorsavik.app.bean;

public class InvoiceBean {

    public String inv_no;
    public String inv_date;
    public String inv_amt;
    public String bal_amt;
    public String received_amt;
    public String credit_note_amt;
    public String inv_type;

    public String getInv_no(){ return inv_no; }

    public String getInv_date(){ return inv_date; }

    public String getInv_amt(){ return inv_amt; }

    public String getBal_amt(){ return bal_amt; }

    public String getReceived_amt(){ return received_amt; }

    public String getCredit_note_amt(){ return credit_note_amt; }

    public String getInv_type(){ return inv_type; }

    public void setInv_no(String inv_no){ this.inv_no = inv_no; }

    public void setInv_date(String inv_date){ this.inv_date = inv_date; }

    public void setInv_amt(String inv_amt){ this.inv_amt = inv_amt; }

    public void setBal_amt(String bal_amt){ this.bal_amt = bal_amt; }

    public void setReceived_amt(String received_amt){ this.received_amt = received_amt; }

    public void setCredit_note_amt(String credit_note_amt){ this.credit_note_amt = credit_note_amt; }

    public void setInv_type(String inv_type){ this.inv_type = inv_type; }

}
