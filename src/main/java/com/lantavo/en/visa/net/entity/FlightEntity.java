package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

/**
 * 航班相关实体类
 */
public class FlightEntity extends BaseResponseEntity {
}
