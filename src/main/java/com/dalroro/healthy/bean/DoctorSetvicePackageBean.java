/*
 * Holds one service package's ID, title and memo; the class implements no interface.
 */
package com.dalroro.healthy.bean;

public class DoctorSetvicePackageBean{
    public long pckId;
    public String pck_title;
    public String pck_memo;
    
    public DoctorSetvicePackageBean(){
        
    }
}
