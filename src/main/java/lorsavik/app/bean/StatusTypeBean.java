/*
 * Holds a status option's id, name and checked flag, all Strings, so checked is text rather than a
 * boolean.
 */
package lorsavik.app.bean;

public class StatusTypeBean {

    private String id;
    private String name;
    private String checked;

    public String getId(){ return id; }
    public void setId(String id){ this.id = id; }

    public String getName(){ return name; }
    public void setName(String name){ this.name = name; }

    public String getChecked(){ return checked; }
    public void setChecked(String checked){ this.checked = checked; }

}
