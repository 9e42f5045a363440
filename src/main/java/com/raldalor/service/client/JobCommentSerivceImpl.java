/*
 * Client for job comments, using the prefix "comment". getByJobId parses the reply as a
 * JobCommentVo array. postComment sends the content as a form parameter and returns the reply
 * parsed as a Long.
 */
package com.raldalor.service.client;

import com.raldalor.service.Response;
import com.raldalor.service.Service;
import com.raldalor.service.ServiceInfo;
import com.raldalor.service.connector.ServiceConnector;
import com.raldalor.service.exception.DataCorruptedException;
import com.raldalor.service.message.JobCommentService;
import com.raldalor.service.message.vo.JobCommentVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JobCommentSerivceImpl extends Service implements JobCommentService{
    public JobCommentSerivceImpl(ServiceInfo serviceInfo) {
        super(serviceInfo);
    }

    public JobCommentSerivceImpl(ServiceInfo serviceInfo, ServiceConnector connector) {
        super(serviceInfo, connector);
    }

    @Override
    public String getUrlPrefix() {
        return "comment";
    }

    @Override
    public List<JobCommentVo> getByJobId(Long jobId) throws Exception {
        Response response=httpGET("/"+jobId);
        try {
            return getJsonParser().parseJsonArray(response.getData(),JobCommentVo.class);
        } catch (Exception e) {
            throw new DataCorruptedException();
        }
    }

    @Override
    public Long postComment(Long userId, Long jobId, String content) throws Exception {
        Map<String,Object> params=new HashMap<String, Object>();
        params.put("content",content);
        // The job id comes before the user id in the path, so jobId 7 and userId 42 post to
        // /7/42/.
        Response response=httpPOSTParam("/"+jobId+"/"+userId+"/",params);
        // A reply that is not a plain long, such as empty text or a decimal, becomes
        // DataCorruptedException. Request errors from httpPOSTParam are raised outside the try and
        // propagate unchanged.
        try {
            return Long.parseLong(response.getData());
        } catch (Exception e) {
            throw new DataCorruptedException();
        }

    }
}
