/*
 * One filter group for a job search: a free-text keyword, lists of employer and region ids, lists
 * of integer codes for payoff, duty, state and publish type, an optional geographic Position and a
 * view count. keyword, position and viewCount start null, and validate looks only at the Position,
 * leaving every other field unchecked.
 */
package com.raldalor.service.job.dto;

import com.raldalor.service.Dto;

import java.util.ArrayList;
import java.util.List;

public class JobCriteriaItem extends Dto {
	private String keyword;
	/**
	 * Each list starts empty rather than null, so callers can add to it directly unless a setter
	 * has replaced it with null.
	 */
	private List<Long> employer = new ArrayList<Long>();
	private List<Long> region = new ArrayList<Long>();
	private List<Integer> payoff = new ArrayList<Integer>();
	private List<Integer> duty = new ArrayList<Integer>();
	private List<Integer> state = new ArrayList<Integer>();
	private List<Integer> publishType = new ArrayList<Integer>();
	private Position position;
	private Integer viewCount;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public List<Long> getEmployer() {
		return employer;
	}

	public void setEmployer(List<Long> employer) {
		this.employer = employer;
	}

	public List<Long> getRegion() {
		return region;
	}

	public void setRegion(List<Long> region) {
		this.region = region;
	}

	public List<Integer> getPayoff() {
		return payoff;
	}

	public void setPayoff(List<Integer> payoff) {
		this.payoff = payoff;
	}

	public List<Integer> getDuty() {
		return duty;
	}

	public void setDuty(List<Integer> duty) {
		this.duty = duty;
	}

	public List<Integer> getState() {
		return state;
	}

	public void setState(List<Integer> state) {
		this.state = state;
	}

	public List<Integer> getPublishType() {
		return publishType;
	}

	public void setPublishType(List<Integer> publishType) {
		this.publishType = publishType;
	}

	public Position getPosition() {
		return position;
	}

	public void setPosition(Position position) {
		this.position = position;
	}

	public Integer getViewCount() {
		return viewCount;
	}

	public void setViewCount(Integer viewCount) {
		this.viewCount = viewCount;
	}

	@Override
	public String toString() {
		return "JobCriteriaItem{" +
				", keyword='" + keyword + '\'' +
				", employer=" + employer +
				", region=" + region +
				", payoff=" + payoff +
				", duty=" + duty +
				", state=" + state +
				", publishType=" + publishType +
				", position=" + position +
				", viewCount=" + viewCount +
				'}';
	}

	@Override
	public void validate() throws IllegalArgumentException {
		// The Position is optional; it is checked only when one has been set.
		if (position != null) {
			position.validate();
		}
	}

	/**
	 * Geographic filter exposed through public fields; validate requires latitude, longitude and
	 * range to be set and range to be non-negative, so range 0 passes while -1 throws.
	 */
	public static class Position extends Dto {
		public Double latitude;
		public Double longitude;
		public Integer range;

		@Override
		public void validate() throws IllegalArgumentException {
			// Checks run longitude, then latitude, then range, so the first missing field decides
			// the message; the coordinate values themselves are not bounded.
			if (longitude == null) {
				throw new IllegalArgumentException("longitude must not be null");
			}
			if (latitude == null) {
				throw new IllegalArgumentException("latitude must not be null");
			}
			if (range == null) {
				throw new IllegalArgumentException("range must not be null");
			}
			if (range < 0) {
				throw new IllegalArgumentException("range must be larger than 0");
			}
		}
	}
}
