/*
 * Builds a greeting from the current hour and a user identity. The hour picks a TimeOfDay whose
 * greeting is joined by a newline to "Coach " plus the last name for coaches, or the first name
 * otherwise, with fixed text if anything fails.
 */
package com.raltanix.mentalrep;

import com.raltanix.netUtils.Identity;
import com.raltanix.utils.Utils;

import org.joda.time.DateTime;

public class WelcomeMessageUtils
{
    public static enum TimeOfDay
    {
        /**
         * Each range includes min and excludes max, and together they cover hours 0 to 23, so hour
         * 12 is Afternoon and hour 17 is Evening.
         */
        Morning(0, 12, "Good morning"),
        Afternoon(12, 17, "Good afternoon"),
        Evening(17, 24, "Good evening");

        private String greeting;
        private int min, max;

        private TimeOfDay(int min, int max, String greeting)
        {
            this.greeting = greeting;
            this.min = min;
            this.max = max;
        }

        public String getGreeting()
        {
            return greeting;
        }

        public int getMin()
        {
            return min;
        }

        public int getMax()
        {
            return max;
        }
    }
    
    public static TimeOfDay getTimeOfDay()
    {
        // Joda hour of day in the default time zone, from 0 to 23.
        Integer num = DateTime.now().getHourOfDay(); 
        
        for(TimeOfDay time: TimeOfDay.values())
        {
            if(num >= time.getMin() && num < time.getMax())
            {
                return time;
            }
        }
        
        // Reached only for an hour outside every range.
        return null;
    }
    
    public static String getWelcomeMessage(Identity user)
    {
        try
        {
            TimeOfDay time = getTimeOfDay();
            Utils.requireNonNull(time);
            String name = createNameMessage(user);
            // At hour 9 for a coach this gives "Good morning", a newline, then "Coach " and the
            // last name.
            return time.getGreeting()+"\n"+name;
        }
        catch(Exception e)
        {
            // Any exception while building the greeting is logged and the generic welcome below is
            // returned instead.
            MentalRep.log(e);
        }
        
        return "Welcome To MentalRep.";
    }
    
    public static String createNameMessage(Identity user)
    {
        Utils.requireNonNull(user);
        String name = "";
        
        if(user.isCoach())
        {
            name = "Coach "+user.getLastName();
        }
        else
        {
            name = user.getFirstName();
        }
        
        return name;
    }
    
}
