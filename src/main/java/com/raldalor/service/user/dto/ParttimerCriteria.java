/*
 * Describes a paged part-timer search: page and limit, plus two lists of filter items, one of
 * job-intention items and one of part-timer attribute items. validate checks the paging bounds and
 * then calls each item's own validate, so one call covers the whole request. The first bad item
 * stops the check with IllegalArgumentException.
 */
package com.raldalor.service.user.dto;

import com.raldalor.service.Dto;

import java.util.ArrayList;
import java.util.List;

public class ParttimerCriteria extends Dto {
    /**
     * page defaults to 0 and limit to 20, and both defaults already pass validate.
     */
    private int page = 0;
    private int limit = 20;

    /**
     * Both lists start empty, so the validation loops run zero times when no filters are given.
     */
    private List<JobIntentionCriteriaItem> jobIntentionCriteriaItems = new ArrayList<>();

    private List<ParttimerCriteriaItem> parttimerCriteriaItems = new ArrayList<>();

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public List<JobIntentionCriteriaItem> getJobIntentionCriteriaItems() {
        return jobIntentionCriteriaItems;
    }

    public void setJobIntentionCriteriaItems(List<JobIntentionCriteriaItem> jobIntentionCriteriaItems) {
        this.jobIntentionCriteriaItems = jobIntentionCriteriaItems;
    }

    public List<ParttimerCriteriaItem> getParttimerCriteriaItems() {
        return parttimerCriteriaItems;
    }

    public void setParttimerCriteriaItems(List<ParttimerCriteriaItem> parttimerCriteriaItems) {
        this.parttimerCriteriaItems = parttimerCriteriaItems;
    }

    @Override
    public String toString() {
        return "ParttimerCriteria{" +
                "page=" + page +
                ", limit=" + limit +
                ", jobIntentionCriteriaItems=" + jobIntentionCriteriaItems +
                ", parttimerCriteriaItems=" + parttimerCriteriaItems +
                '}';
    }

    @Override
    public void validate() throws IllegalArgumentException {
        // Page 0 is accepted; only negative values fail.
        if (this.page < 0) {
            throw new IllegalArgumentException("page must be larger than 0");
        }
        // Both bounds are inclusive: 10 and 30 pass, while 9 and 31 fail.
        if (this.limit < 10 || this.limit > 30) {
            throw new IllegalArgumentException("limit must be between 10 and 30");
        }
        for (JobIntentionCriteriaItem jobIntentionCriteriaItem : jobIntentionCriteriaItems) {
            jobIntentionCriteriaItem.validate();
        }
        for (ParttimerCriteriaItem parttimerCriteriaItem : parttimerCriteriaItems) {
            parttimerCriteriaItem.validate();
        }
    }
}
