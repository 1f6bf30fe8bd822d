package com.lantavo.en.visa.net.entity;

import androidx.room.Entity;

/**
 * description 用餐机场
 */
@Entity(tableName = "t_dining_airport")
public class DiningAirportEntity extends AirportEntity {

}
