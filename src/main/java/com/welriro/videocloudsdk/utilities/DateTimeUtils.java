/*
 * Static helpers that build, parse and reformat date strings with SimpleDateFormat. Each call
 * creates its own formatter, so nothing is shared between threads. Every method uses the device's
 * default time zone unless it explicitly sets UTC.
 */
package com.welriro.videocloudsdk.utilities;

import com.welriro.videocloudsdk.logger.VCLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtils
{	
	/**
	 * Formats the current local time as "yyyy-MM-dd HH:mm:ss" and then replaces the space with
	 * "T". Every date header and hashed value in ImageDownloader is built from this string.
	 */
	public static String getFormattedDateForWebservices()
	{
		final String format = "yyyy-MM-dd HH:mm:ss";
		
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		Date currentDate = new Date();		
		String formattedCurrentDate = simpleDateFormat.format(currentDate);
		formattedCurrentDate = formattedCurrentDate.replace(" ", "T");		
		return formattedCurrentDate;		
	}
	
	public static String getFormattedTime(String format) {
		long time = System.currentTimeMillis(); 
        
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        Date date = new Date(time); 
        return dateFormat.format(date);
	}
	
	/**
	 * Parses utcTime as UTC and formats it again with the same pattern in the device's default
	 * zone. If parsing fails, it returns an empty string.
	 */
	public static String getGMTDateFromUTC(String format, String utcTime)
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		String localTime = "";
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			localTime = simpleDateFormat.format(dateFormat.parse(utcTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return localTime;
	}
	
	/**
	 * Computes start minus end, so the result is positive when startDate is later. Integer
	 * division truncates, so 47 hours gives 1 and minus 47 hours gives -1. If parsing fails, it
	 * returns 0.
	 */
	public static int getNoOfDaysBetween(String format, String startDate, String endDate) 
	{
		long noOfDays = 0;
		try 
		{
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format,
					Locale.US);
			Date dateOne = simpleDateFormat.parse(startDate);
			Date dateTwo = simpleDateFormat.parse(endDate);
			long diff = dateOne.getTime() - dateTwo.getTime();
			noOfDays = diff / (1000 * 60 * 60 * 24);
		} 
		catch (Exception ex) 
		{
			VCLog.error("GENERAL", "DateTimeUtils: getNoOfDaysBetween: Exception->"+ex.getMessage());
		}
		return (int) noOfDays;
	}
	
	/**
	 * Parses dateTime in the default zone, then switches the same formatter to UTC before
	 * formatting. If parsing fails, it returns null.
	 */
	public static String getUTCDateTimeString(String dateTime, String format)
    {
		String utcDateTimeString = null;
		try
		{
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			Date sourceDate = sdf.parse(dateTime);
			
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));       
			utcDateTimeString = sdf.format(sourceDate);
		}
		catch (ParseException e) 
		{ 
			VCLog.error("GENERAL", "Exception->"+e.getMessage());
		}		
		return utcDateTimeString;
    }
}
