/*
 * Contract for sending a message between two users, which returns a Long, and for listing messages
 * by sender, by receiver, or by both.
 */
package com.raldalor.service.message;

import com.raldalor.service.message.vo.UserMessageVo;

import java.util.List;

public interface UserMessageService {
    Long sendMessage(Long senderId, Long receiverId, String content) throws Exception;

    List<UserMessageVo> getBySender(Long senderId) throws Exception;

    List<UserMessageVo> getBySenderAndReceiver(Long senderId, Long receiverId) throws Exception;

    List<UserMessageVo> getByReceiver(Long receiverId) throws Exception;
}
