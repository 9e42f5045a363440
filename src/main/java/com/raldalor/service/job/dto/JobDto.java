/*
 * Holds the fields of a job to publish and checks them in validate. validate first requires each
 * mandatory field, with numbers positive and most texts non-empty, then applies length and size
 * limits. It stops at the first failure with an IllegalArgumentException naming the field.
 * geoLatitude, geoLongitude and tags are never checked, and requirement is checked only for
 * length.
 */
package com.raldalor.service.job.dto;

import com.raldalor.service.Dto;

/**
 * Input for publishing a job. Geo coordinates are optional; requirement and tags may be empty.
 */
public class JobDto extends Dto {
	private String name; // 名称
	private Integer duty; // 工作类型
	private String workTime; // 工作时间，WorkTime的文本
	private Integer deadline; // 报名截止时间（秒）
	private Integer limitation; // 招聘人数
	private Long region; // 工作地区
	private String address; // 具体工作地点
	private Double geoLatitude;
	private Double geoLongitude;
	private Integer payoff; // 结算方式
	private Integer wage; // 工资
	private String intro; // 工作内容
	private String requirement; // 岗位要求
	private String tags; // 标签，以";"分隔
	private String contact; // 联系人与电话，以":"拼接
	private Integer publishType; // 发布类型

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getDuty() {
		return duty;
	}

	public void setDuty(Integer duty) {
		this.duty = duty;
	}

	public String getWorkTime() {
		return workTime;
	}

	public void setWorkTime(String workTime) {
		this.workTime = workTime;
	}

	public Integer getDeadline() {
		return deadline;
	}

	public void setDeadline(Integer deadline) {
		this.deadline = deadline;
	}

	public Integer getLimitation() {
		return limitation;
	}

	public void setLimitation(Integer limitation) {
		this.limitation = limitation;
	}

	public Long getRegion() {
		return region;
	}

	public void setRegion(Long region) {
		this.region = region;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Double getGeoLatitude() {
		return geoLatitude;
	}

	public void setGeoLatitude(Double geoLatitude) {
		this.geoLatitude = geoLatitude;
	}

	public Double getGeoLongitude() {
		return geoLongitude;
	}

	public void setGeoLongitude(Double geoLongitude) {
		this.geoLongitude = geoLongitude;
	}

	public Integer getPayoff() {
		return payoff;
	}

	public void setPayoff(Integer payoff) {
		this.payoff = payoff;
	}

	public Integer getWage() {
		return wage;
	}

	public void setWage(Integer wage) {
		this.wage = wage;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getRequirement() {
		return requirement;
	}

	public void setRequirement(String requirement) {
		this.requirement = requirement;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public Integer getPublishType() {
		return publishType;
	}

	public void setPublishType(Integer publishType) {
		this.publishType = publishType;
	}

	@Override
	public void validate() throws IllegalArgumentException {
		if (name == null || name.isEmpty()) {
			throw new IllegalArgumentException("name is required");
		}
		// The numeric checks treat 0 and negatives like a missing value, so duty 0 fails with
		// "duty is required".
		if (duty == null || duty <= 0) {
			throw new IllegalArgumentException("duty is required");
		}
		// An empty workTime string passes; only null is rejected.
		if (workTime == null) {
			throw new IllegalArgumentException("workTime is required");
		}
		if (deadline == null || deadline <= 0) {
			throw new IllegalArgumentException("deadline is required");
		}
		if (limitation == null || limitation <= 0) {
			throw new IllegalArgumentException("limitation must be larger than 0");
		}
		if (region == null || region <= 0) {
			throw new IllegalArgumentException("region is required");
		}
		if (address == null || address.isEmpty()) {
			throw new IllegalArgumentException("address is required");
		}
		if (payoff == null || payoff <= 0) {
			throw new IllegalArgumentException("payoff is required");
		}
		if (wage == null || wage <= 0) {
			throw new IllegalArgumentException("wage must be larger than 0");
		}
		if (intro == null || intro.isEmpty()) {
			throw new IllegalArgumentException("intro is required");
		}
		if (contact == null || contact.isEmpty()) {
			throw new IllegalArgumentException("contact is required");
		}
		// Any non-null publishType passes, including 0 or negative values.
		if (publishType == null) {
			throw new IllegalArgumentException("publishType is required");
		}
		// The same limits as the publish form (ReleaseJobView).
		if (name.length() > 20) {
			// name cannot be null here because the checks above already threw on null. length()
			// counts UTF-16 code units, so each common Chinese character counts as one: 20
			// characters pass and 21 fail.
			throw new IllegalArgumentException("name too long (max 20)");
		}
		// limitation was already required to be positive, so the accepted range is 1 to 500.
		if (limitation > 500) {
			throw new IllegalArgumentException("limitation too large (max 500)");
		}
		// intro is likewise non-null here, and the required check already rejected an empty one,
		// so 1 to 300 characters pass.
		if (intro.length() > 300) {
			throw new IllegalArgumentException("intro too long (max 300)");
		}
		// requirement is optional: null skips this check, and an empty string passes it.
		if (requirement != null && requirement.length() > 300) {
			throw new IllegalArgumentException("requirement too long (max 300)");
		}
	}
}
