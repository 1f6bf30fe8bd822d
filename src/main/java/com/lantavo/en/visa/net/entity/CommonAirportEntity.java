package com.lantavo.en.visa.net.entity;

import androidx.room.Entity;

/**
 * description 经常使用的机场
 */
@Entity(tableName = "t_common_airport")
public class CommonAirportEntity extends AirportEntity {
}
