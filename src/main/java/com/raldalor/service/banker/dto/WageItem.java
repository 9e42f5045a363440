package com.raldalor.service.banker.dto;

/**
 * One item of a wage payment (PayWagesDto).
 */
public class WageItem {
}
