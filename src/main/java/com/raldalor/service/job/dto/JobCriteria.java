/*
 * Paged job search request holding a list of criteria items; validate checks the paging values
 * first and then delegates to each item.
 */
package com.raldalor.service.job.dto;

import com.raldalor.service.Dto;

import java.util.ArrayList;
import java.util.List;

public class JobCriteria extends Dto {
	/**
	 * validate rejects only negative pages, so the default page 0 passes.
	 */
	private int page = 0;
	private int limit = 20;
	private List<JobCriteriaItem> criteriaItems = new ArrayList<JobCriteriaItem>();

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

	public List<JobCriteriaItem> getCriteriaItems() {
		return criteriaItems;
	}

	public void setCriteriaItems(List<JobCriteriaItem> criteriaItems) {
		this.criteriaItems = criteriaItems;
	}

	@Override
	public String toString() {
		return "JobCriteria{" +
				"page=" + page +
				", limit=" + limit +
				", criteriaItems=" + criteriaItems +
				'}';
	}

	@Override
	public void validate() throws IllegalArgumentException {
		if (page < 0) {
			throw new IllegalArgumentException("page must be larger than 0");
		}
		// The limit must lie between 10 and 30 inclusive; the default 20 passes, while 9 or 31
		// throws.
		if (limit < 10 || limit > 30) {
			throw new IllegalArgumentException("limit must be between 10 and 30");
		}
		// Items are validated in list order and the first failure stops the loop; a null list set
		// through the setter would throw NullPointerException here.
		for (JobCriteriaItem criteriaItem : criteriaItems) {
			criteriaItem.validate();
		}
	}
}
