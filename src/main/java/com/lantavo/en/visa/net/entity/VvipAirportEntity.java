/*
 * Stores the same columns as AirportEntity in a separate Room table, t_vvip_airport.
 */
package com.lantavo.en.visa.net.entity;

import androidx.room.Entity;

@Entity(
        tableName = "t_vvip_airport"
)
public class VvipAirportEntity extends AirportEntity {


}
