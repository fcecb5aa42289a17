/*
 * Pairs a name String with an Integer image value. Being boxed, the image reads null until it is
 * set.
 */
package lorsavik.app.bean;

public class MenuBean {

    private String name;
    private Integer image;

    public String getName(){ return name; }
    public void setName(String name){ this.name = name; }

    public Integer getImage(){ return image; }
    public void setImage(Integer image){ this.image = image; }

}
