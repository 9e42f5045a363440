package com.raldalor.service.message.vo;

/**
 * A message between two users.
 */
public class UserMessageVo {
}
