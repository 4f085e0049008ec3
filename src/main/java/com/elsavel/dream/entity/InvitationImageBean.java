package com.elsavel.dream.entity;

public class InvitationImageBean {
    public int width;
    public int height;

    public InvitationImageBean(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public String imagePath;


}
