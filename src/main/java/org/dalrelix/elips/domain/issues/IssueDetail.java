/*
 * Holds one detail record of an issue: its number, a time figure, begin and end dates, a trigram
 * and a description. The owning Issue is fixed at construction and has no setter, so a detail
 * stays tied to one issue. Every other value is set and read through plain accessors, with no
 * checks and no database access.
 */
package org.dalrelix.elips.domain.issues;

import java.util.Date;

public class IssueDetail  {
	/**
	 * No of this detail
	 */
	private int number;
	/**
	 * Time spent on this detail
	 */
	private int timeNumber;
	/**
	 * Issue to which is attached this detail
	 */
	private Issue anIssue;
	/**
	 * Date of this detail
	 */
	private Date beginDate;
	/**
	 * End date of this issues detail 
	 */
	private Date endDate;
	  private String trigram;
	/**
	 * Description of detail
	 */
	private String description;

	/**
	 * The number and time start at -1. The dates, trigram and description stay null until set.
	 */
	public IssueDetail(Issue anIssue) {
		this.anIssue = anIssue;
		number = -1;
		timeNumber = -1;
	}

    public void setNumber(int number)
    {
        this.number = number;
    }

    public void setTimeNumber(int timeNumber)
    {
        this.timeNumber = timeNumber;
    }

    public void setBeginDate(Date beginDate)
    {
        this.beginDate = beginDate;
    }

    public void setEndDate(Date endDate)
    {
        this.endDate = endDate;
    }

    public void setTrigram(String trigram)
    {
        this.trigram = trigram;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public int getNumber()
    {
        return number;
    }

    public int getTimeNumber()
    {
        return timeNumber;
    }

    public Date getBeginDate()
    {
        return beginDate;
    }

    public Date getEndDate()
    {
        return endDate;
    }

    public String getTrigram()
    {
        return trigram;
    }

    public String getDescription()
    {
        return description;
    }

    public Issue getIssue()
    {
        return anIssue;
    }
}
