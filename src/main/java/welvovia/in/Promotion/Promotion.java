/*
 * A plain value holder for one promotion: title, id, likes, description and image, all kept as
 * strings with one getter and one setter each. Nothing is parsed or checked, so likes holds
 * whatever text was set, not a number.
 */
package welvovia.in.Promotion;

public class Promotion {
    private String title, id, likes, discription, image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getlikes() {
        return likes;
    }

    public void setlikes(String likes) {
        this.likes = likes;
    }

    public String getdiscription() {
        return discription;
    }

    public void setdiscription(String discription) {
        this.discription = discription;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
