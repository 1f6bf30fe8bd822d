/*
 * Room table t_lounge_airport, with the same inherited AirportEntity columns as t_limo_airport but
 * stored separately.
 */
package com.lantavo.en.visa.net.entity;

import androidx.room.Entity;

@Entity(tableName = "t_lounge_airport")
public class LoungeAirportEntity extends AirportEntity {
}
