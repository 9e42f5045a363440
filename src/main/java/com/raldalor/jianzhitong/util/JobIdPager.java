/*
 * Splits a list of job ids into fixed-size pages, 20 ids by default. nextPage walks forward from
 * currentPage, which starts at 0, while getPage reads any page without moving it. The list that is
 * passed in or set is stored as the same reference, so later changes to it show up in later pages.
 */
package com.raldalor.jianzhitong.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JobIdPager {
	private List<Integer> jobIds;
	private int pageLimit;
	private int currentPage;

	public JobIdPager() {
		this.jobIds = new ArrayList<Integer>();
		this.pageLimit = 20;
	}

	public JobIdPager(int limit) {
		this.jobIds = new ArrayList<Integer>();
		pageLimit = limit;
	}

	public JobIdPager(List<Integer> jobIds, int pageLimit) {
		this.jobIds = jobIds;
		this.pageLimit = pageLimit;
	}

	public List<Integer> getPage(int pageNum) {
		List<Integer> ret = null;

		if (pageNum < 0) {
			return ret;
		}

		// Page n spans indices n*pageLimit up to the next multiple, cut at the list size: with 45
		// ids and a limit of 20, page 2 holds ids 40-44 and page 3 is empty; a negative page
		// returns null.
		int index = pageNum * pageLimit;
		ret = new ArrayList<Integer>();

		for (int i = index; i < pageLimit + index && i < jobIds.size(); ++i) {
			ret.add(jobIds.get(i));
		}

		return ret;
	}

	public List<Integer> nextPage() {
		return getPage(currentPage++);
	}

	public List<Integer> getJobIds() {
		return jobIds;
	}

	public void setJobIds(List<Integer> jobIds) {
		this.jobIds = jobIds;
	}

	public int getPageLimit() {
		return pageLimit;
	}

	public void setPageLimit(int pageLimit) {
		this.pageLimit = pageLimit;
	}

	public void addJobId(int jobId) {
		this.jobIds.add(jobId);
	}
	
	/**
	 * member jobIds are sorted in reverse order after calling this method
	 */
	public void sortJobId() {
		Collections.sort(this.jobIds, Collections.reverseOrder());
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
}
