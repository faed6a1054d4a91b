/*
 * Holds one question as six independent strings that callers fill through setters and read back
 * through getters; no field is checked, defaulted or derived, so each getter returns null until
 * its setter has run.
 */
package com.brivivan.bean;

/**
 * One quiz question: title, image URL and four answer choices.
 */
public class AnswerDaTiBean {
    private String theTitle;
    private String imageurl;
    /**
     * The four choices are separate fields rather than a list, so code that walks the answers must
     * call each getter by name, and nothing here marks which choice is correct.
     */
    private String choice1;
    private String choice2;
    private String choice3;
    private String choice4;

    public String getTheTitle() {
        return theTitle;
    }

    public void setTheTitle(String theTitle) {
        this.theTitle = theTitle;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getChoice1() {
        return choice1;
    }

    public void setChoice1(String choice1) {
        this.choice1 = choice1;
    }

    public String getChoice2() {
        return choice2;
    }

    public void setChoice2(String choice2) {
        this.choice2 = choice2;
    }

    public String getChoice3() {
        return choice3;
    }

    public void setChoice3(String choice3) {
        this.choice3 = choice3;
    }

    public String getChoice4() {
        return choice4;
    }

    public void setChoice4(String choice4) {
        this.choice4 = choice4;
    }
}
