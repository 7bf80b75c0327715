/*
 * Holds the data for one list row, with several constructors that each fill a different set of
 * fields. Any field the chosen constructor doesn't set stays null, or 0 for the int newsImg, until
 * a setter is called. The n-prefixed strings, the grp pair and the
 * newsImg/newsHead/newsdesc/newstme group are separate sets; no constructor fills more than one
 * set.
 */
package com.dorrevia.live.list;

public class NewsList {

    /**
     * nDesc is set by no constructor, only by setnDesc.
     */
    private String nId,nHead,nImg,nVdo,nDesc,nVdoThumb,nLink,nCate,nDate;
    private String grpDesc,grpImg,newsHead,newsdesc,newstme;
    private int newsImg;


    public NewsList() {
    }

    /**
     * The parameters run in a different order from the fields: nDate comes before nCate, and there
     * is no description parameter.
     */
    public NewsList(String nId, String nHead, String nImg, String nVdo, String nVdoThumb, String nLink,String nDate, String nCate) {
        this.nId = nId;
        this.nHead = nHead;
        this.nImg = nImg;
        this.nVdo = nVdo;
        this.nVdoThumb = nVdoThumb;
        this.nLink = nLink;
        this.nDate = nDate;
        this.nCate = nCate;
    }
    public NewsList(int newsImg){
        this.newsImg=newsImg;
    }
    public NewsList(int newsImg, String newsHead){
        this.newsImg=newsImg;
        this.newsHead=newsHead;
    }
    /**
     * The overloads that take only strings differ by count: four strings fill nId, nHead, nDate
     * and nCate, and three leave nCate null.
     */
    public NewsList(String nId, String nHead, String nDate, String nCate) {
        this.nId = nId;
        this.nHead = nHead;
        this.nDate = nDate;
        this.nCate = nCate;
    }

    public NewsList(String nId, String nHead, String nDate) {
        this.nId = nId;
        this.nHead = nHead;
        this.nDate = nDate;
    }

    /**
     * This is the only constructor that sets newsdesc and newstme.
     */
    public NewsList(int newsImg, String newsHead,String newsdesc,String newstme){
        this.newsImg=newsImg;
        this.newsHead=newsHead;
        this.newsdesc=newsdesc;
        this.newstme=newstme;
    }


    /**
     * Any call with exactly two strings ends up here and fills the grp fields, not nId and nHead.
     */
    public NewsList(String grpDesc, String grpImg) {
        this.grpDesc = grpDesc;
        this.grpImg = grpImg;
    }

    public String getGrpDesc() {
        return grpDesc;
    }

    public void setGrpDesc(String grpDesc) {
        this.grpDesc = grpDesc;
    }

    public String getGrpImg() {
        return grpImg;
    }

    public void setGrpImg(String grpImg) {
        this.grpImg = grpImg;
    }

    public String getnCate() {
        return nCate;
    }

    public void setnCate(String nCate) {
        this.nCate = nCate;
    }

    public String getnId() {
        return nId;
    }

    public void setnId(String nId) {
        this.nId = nId;
    }

    public String getnHead() {
        return nHead;
    }

    public void setnHead(String nHead) {
        this.nHead = nHead;
    }

    public String getnImg() {
        return nImg;
    }

    public void setnImg(String nImg) {
        this.nImg = nImg;
    }

    public String getnVdo() {
        return nVdo;
    }

    public void setnVdo(String nVdo) {
        this.nVdo = nVdo;
    }

    public String getnDesc() {
        return nDesc;
    }

    public void setnDesc(String nDesc) {
        this.nDesc = nDesc;
    }

    public String getnVdoThumb() {
        return nVdoThumb;
    }

    public void setnVdoThumb(String nVdoThumb) {
        this.nVdoThumb = nVdoThumb;
    }

    public String getnLink() {
        return nLink;
    }

    public void setnLink(String nLink) {
        this.nLink = nLink;
    }

    public String getnDate() {
        return nDate;
    }

    public void setnDate(String nDate) {
        this.nDate = nDate;
    }

    public String getNewsHead() {
        return newsHead;
    }

    public void setNewsHead(String newsHead) {
        this.newsHead = newsHead;
    }

    public String getNewstme() {
        return newstme;
    }

    public void setNewstme(String newstme) {
        this.newstme = newstme;
    }

    public String getNewsdesc() {
        return newsdesc;
    }

    public void setNewsdesc(String newsdesc) {
        this.newsdesc = newsdesc;
    }

    /**
     * This returns 0 when the object was built by a constructor without an int.
     */
    public int getNewsImg() {
        return newsImg;
    }

    public void setNewsImg(int newsImg) {
        this.newsImg = newsImg;
    }
}
