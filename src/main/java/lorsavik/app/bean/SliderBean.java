/*
 * Holds one slider entry: main and thumbnail image strings, an update time, a docs path and a
 * JSONArray of URLs.
 */
package lorsavik.app.bean;

import org.json.JSONArray;

public class SliderBean {
    public String mainImage,thumbImage,updatedTime,docsPath;
    public JSONArray urls;

    public String getMainImage(){return mainImage;}
    public String getThumbImage(){return thumbImage;}
    public String getUpdatedTime(){return updatedTime;}
    public JSONArray getUrls(){return urls;}
    public String getDocsPath(){return docsPath;}
    public void setMainImage(String mainImage){this.mainImage=mainImage;}
    public void setThumbImage(String thumbImage){this.thumbImage=thumbImage;}
    public void setUpdatedTime(String updatedTime){this.updatedTime=updatedTime;}
    /**
     * Stores the given array reference without copying, so later edits to it show through getUrls;
     * null is accepted.
     */
    public void setUrls(JSONArray urls){this.urls=urls;}
    public void setDocsPath(String docsPath){this.docsPath=docsPath;}

}
