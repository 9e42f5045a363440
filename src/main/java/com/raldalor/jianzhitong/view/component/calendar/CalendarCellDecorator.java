package com.raldalor.jianzhitong.view.component.calendar;

import java.util.Date;

/**
 * CalendarCellDecorator is used to specify a decorator for cells.
 */
public interface CalendarCellDecorator {

  /**
   * Using the given CalendarCellView, do whatever you want to the cell.
   *
   * @param cellView  The view that will be drawn on the calendar.
   * @param date      The date this cell represents.
   */
  void decorate(CalendarCellView cellView, Date date);
}
