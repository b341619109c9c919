/*
 * Holds one family member's details as nine string fields, read by FamilyAdapter to fill a list
 * row. The fields are filled either through the nine-argument constructor or through the
 * no-argument constructor plus setters. No field is validated or converted, so ages and dates stay
 * in whatever text form they were given.
 */
package welvovia.in.Family;

public class Family {
    private String id,FamilyName,Dob,Gender,age,Relation,doctorid,doctorname,image;

    public Family() {
    }

    /**
     * Arguments are taken by position in the order id, name, date of birth, gender, age, relation,
     * doctor id, doctor name, image. Because all of them are Strings, a swapped pair still
     * compiles and is stored silently.
     */
    public Family(String id, String FamilyName, String Dob, String Gender, String age, String Relation, String doctorid,
                  String doctorname,String image) {
        this.id = id;
        this.FamilyName = FamilyName;
        this.Dob = Dob;
        this.Gender = Gender;
        this.age = age;
        this.Relation = Relation;
        this.doctorid = doctorid;
        this.doctorname = doctorname;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFamilyName() {
        return FamilyName;
    }

    public void setFamilyName(String FamilyName) {
        this.FamilyName = FamilyName;
    }


    public String getGender() {
        return Gender;
    }

    public void setGender(String Gender) {
        this.Gender = Gender;
    }

    public String getage() {
        return age;
    }

    public void setage(String age) {
        this.age = age;
    }

    public String getRelation() {
        return Relation;
    }

    public void setRelation(String Relation) {
        this.Relation = Relation;
    }

    public String getdoctorid() {
        return doctorid;
    }

    public void setdoctorid(String doctorid) {
        this.doctorid = doctorid;
    }

    public String getDob() {
        return Dob;
    }

    public void setDob(String Dob) {
        this.Dob = Dob;
    }

    public String getdoctorname() {
        return doctorname;
    }

    public void setdoctorname(String doctorname) {
        this.doctorname = doctorname;
    }
    
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
