/*
 * Plain holder for one vaccine chart row, with string fields set one at a time and read back by
 * vaccineAdapter to fill a row's text views; nothing is checked or converted on the way in.
 */
package welvovia.in.Chart;

public class vaccine {
    private String vaccinId;
    private String vaccineName;
    private String id;
    private String name;
    private String given;
    private String due;
    private String brand;
    private String batch;
    private String site;
    private String color;
    private String number;

    /**
     * getIds and setIds read and write the id field. The adapter renders this value through
     * Html.fromHtml, while it shows the other fields as plain text.
     */
    public String getIds() {
        return id;
    }

    public void setIds(String Id) {
        id = Id;
    }
    public String getvaccinId() {
        return vaccinId;
    }

    public void setvaccinId(String vaccinId) {
        this.vaccinId = vaccinId;
    }
    public String getnumber() {
        return number;
    }

    public void setnumber(String number) {
        this.number = number;
    }
    public String getbrand() {
        return brand;
    }

    public void setbrand(String brand) {
        this.brand = brand;
    }
    public String getbatch() {
        return batch;
    }

    public void setbatch(String batch) {
        this.batch = batch;
    }
    public String getsite() {
        return site;
    }

    public void setsite(String site) {
        this.site = site;
    }
    public String getname() {
        return name;
    }

    public void setname(String name) {
        this.name = name;
    }
    public String getdue() {
        return due;
    }

    public void setdue(String due) {
        this.due = due;
    }
    /**
     * The adapter calls matches on this value, so it must be set, with an empty string meaning not
     * yet given.
     */
    public String getgiven(){
        return given;
    }
    public void setgiven(String given) {
        this.given = given;
    }
    public String getcolor(){
        return color;
    }
    public void setcolor(String color) {
        this.color = color;
    }
}
