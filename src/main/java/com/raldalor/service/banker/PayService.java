/*
 * Contract for banker money movements, keyed by the acting user's id. Cash-out and wage payment
 * return nothing, while pay returns a String.
 */
package com.raldalor.service.banker;

import com.raldalor.service.banker.dto.CashOutDto;
import com.raldalor.service.banker.dto.PayDto;
import com.raldalor.service.banker.dto.PayWagesDto;

public interface PayService {
    void cashOut(Long userId, CashOutDto cashOutDto) throws Exception;
    String pay(Long userId, PayDto payDto) throws Exception;
    void payWages(Long userId, PayWagesDto payWagesDto) throws Exception;

}
