/*
 * Holds one shopping-cart line: an id, name, image path, unit price and quantity, each read and
 * written through plain getters and setters.
 */
package com.velnetix.web;

public class Goods {
	String name;
	/**
	 * Empty-string default, unlike img, which starts null.
	 */
	String id="";
	String img;
	float price;
	int quantity;

	public Goods(){
		name="";
		price=0;
		quantity=0;
	}
	public void setName(String s){this.name=s;}
	public String getName(){return this.name;}
	public void setPrice(float s){this.price=s;}
	public float getPrice(){return this.price;}
	public void setQuantity(int s){this.quantity=s;}
	public int getQuantity(){return this.quantity;}
	public void setId(String s){this.id=s;}
	public String getId(){return this.id;}
	public void setImg(String s){this.img=s;}
	public String getImg(){return this.img;}
	
}
