/*
 * Provides static development logging that goes through libGDX when an application is running and
 * falls back to standard output or error otherwise. Most methods run only when the program is
 * non-production or verbose, so in a quiet production build a call costs only a flag check.
 * Besides plain messages, it offers stack trace dumps, array formatting and readable listings of
 * UUIDs resolved through Global.ion.
 */
package com.raltanix.mentalrep;

import com.badlogic.gdx.Gdx;
import com.raltanix.global.Global;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.utils.Utils;

import java.lang.reflect.Array;
import java.util.UUID;

public class O {
        


    /**
     * Before libGDX starts, m is printed directly, even when null. Once libGDX is running, a null
     * message is skipped.
     */
    public static void r(Object m) {
        if (!MentalRep.PRODUCTION||MentalRep.VERBOSE) {
            if (Gdx.app == null) {
                System.out.println(m);
                return;
            }
            if (m != null) {
                Gdx.app.log("dev", m.toString());
            }
        }
    }

    public static void r(String tag, String m) {
        if (!MentalRep.PRODUCTION||MentalRep.VERBOSE) {
            if (Gdx.app == null) {
                System.out.println(m);
                return;
            }
            Gdx.app.log(tag, m);
        }
    }

    

    public static void dev() {
        e("_____________________");
    }

    /**
     * Arrays are printed element by element, so int[]{1, 2, 3} becomes "[ 1, 2, 3 ]". A null
     * message logs the text "null".
     */
    public static void e(Object m) {
        if (!MentalRep.PRODUCTION||MentalRep.VERBOSE) {
            if (Gdx.app == null) {
                System.err.println(m);
                return;
            }
            if (m == null) {
                Gdx.app.error("dev", "null");
                return;
            }
            if (m.getClass().isArray()) {
                int length = Array.getLength(m);
                String out = "[ ";
                for (int i = 0; i < length; ++i) {
                    out += Array.get(m, i);
                    if (i != length - 1) {
                        out += ", ";
                    }
                }
                out += " ]";
                Gdx.app.error("dev", out);
            } else {
                Gdx.app.error("dev", m.toString());
            }
        }
    }

    public static void e(String tag, String m) {
        if (!MentalRep.PRODUCTION||MentalRep.VERBOSE) {
            if (Gdx.app == null) {
                System.err.println(m);
                return;
            }
            Gdx.app.error(tag, m);
        }
    }

    public static void e(String tag, String desc, Throwable t) {
        if (!MentalRep.PRODUCTION||MentalRep.VERBOSE) {
            if (Gdx.app == null) {
                System.err.println(desc);
                return;
            }
            Gdx.app.error(tag, desc, t);
        }
    }

    public static void e(String desc, Throwable t) {
        if (!MentalRep.PRODUCTION||MentalRep.VERBOSE) {
            if (Gdx.app == null) {
                System.err.println(desc);
                return;
            }

            Gdx.app.error("dev", desc, t);
        }
    }

    public static void e(Throwable t) {
        if (!MentalRep.PRODUCTION||MentalRep.VERBOSE) {
            if (Gdx.app == null) {
                // Without libGDX, only the throwable's string form is printed, not its stack
                // frames.
                System.err.println(t.fillInStackTrace());
                return;
            }
            Gdx.app.error("dev", "", t);
        }
    }

    public static void d(String dev) {
        if (!MentalRep.PRODUCTION||MentalRep.VERBOSE) {
            if (Gdx.app == null) {
                System.out.println(dev);
                return;
            }
            // Goes through libGDX's debug level, so it appears only when the application log level
            // allows debug output.
            Gdx.app.debug("dev", dev);
        }
    }

    public static void d(String tag, String dev) {
        if (!MentalRep.PRODUCTION||MentalRep.VERBOSE) {
            if (Gdx.app == null) {
                System.out.println(dev);
                return;
            }
            Gdx.app.debug(tag, dev);
        }
    }

    public static void s() {
        if (!MentalRep.PRODUCTION||MentalRep.VERBOSE) {
            e("BINGO");
        }
    }

    public static void stackTrace(String... desc) {
        if (!MentalRep.PRODUCTION||MentalRep.VERBOSE) {
            Thread t = Thread.currentThread();

            if (desc.length > 0) {
                // Only the first description is used, appended straight after the thread name with
                // no separator.
                System.err.println("T: " + t.getName() + desc[0]);
            }
            for (StackTraceElement line : t.getStackTrace()) {
                System.err.println("\t" + line);
            }
        }
    }

    /**
     * Index 0 is getStackTrace and index 1 is this method, so index 3 is the frame that called
     * whoever called getCallerLine.
     */
    public static String getCallerLine() {
        return Thread.currentThread().getStackTrace()[3].toString();
    }

    public static void stackTrace(int traceLength) {
        if (!MentalRep.PRODUCTION||MentalRep.VERBOSE) {
            Thread t = Thread.currentThread();
            System.err.println("STACK TRACE:");
            // A negative length means no limit.
            if (traceLength < 0) {
                traceLength = Integer.MAX_VALUE;
            }
            // Starts at index 3, skipping getStackTrace, this method and its direct caller. A
            // length of 2 prints frames 3 and 4.
            for (int i = 3; i < t.getStackTrace().length && (i - 3) < traceLength; ++i) {
                System.err.println("\t" + t.getStackTrace()[i]);
            }
        }
    }

    /**
     * Wraps each value in brackets, so ("a", 5) logs "[a] [5] ", and sends the result through e.
     */
    public static void v(Object... outs) {
        if (!MentalRep.PRODUCTION||MentalRep.VERBOSE) {
            String print = "";
            for (Object out : outs) {
                print += "[" + out.toString() + "] ";
            }
            e(print);
        }
    }

    private static StringBuilder uuidListToString_StringBuilder = new StringBuilder();
    /**
     * Unlike the other methods, this one checks only for a non-production build, so VERBOSE does
     * not enable it. Each UUID is shown with its part's name and type, or marked unknown when
     * Global.ion has no part for it. A null input logs "[]".
     */
    public static <T extends Iterable<UUID>> void e(T uuids) {
        if (!MentalRep.PRODUCTION) {
            if (Utils.isNull(uuids)) {
                e("[]");
            }else{
                String debug = "";
                for(UUID uuid : uuids){
                    IOObjectMap obj = Global.ion.getPart(uuid);
                    if(Utils.nonNull(obj)){
                        debug+="[" + obj.getObjectName()+" - "+obj.getObjectTypeActual().getSimpleName() + "] ";
                    }else{
                        debug+="[ UNKOWN - "+uuid+"] ";
                    }
                }
                e(debug);
            }
        }
    }

    /**
     * Runs in production builds too, since it has no build check. Each UUID becomes "name - Type",
     * with "UNKNOWN" for both when no part is found, and entries are joined by ", ". One static
     * builder is reused and cleared at the start of each call.
     */
    public static <T extends Iterable<UUID>> String uuidListToString(T uuids) {
        uuidListToString_StringBuilder.setLength(0);
        for(UUID uuid : uuids){
            String name = "UNKNOWN";
            String type = "UNKNOWN";
            IOObjectMap obj = Global.ion.getPart(uuid);
            if(Utils.nonNull(obj)){
                name = obj.getObjectName();
                type = obj.getObjectTypeActual().getSimpleName();
            }
            uuidListToString_StringBuilder.append(name);
            uuidListToString_StringBuilder.append(" - ");
            uuidListToString_StringBuilder.append(type);
            uuidListToString_StringBuilder.append(", ");            
        }
        // Removes the trailing ", "; an empty input gives an empty string.
        return uuidListToString_StringBuilder.substring(0, Math.max(0, uuidListToString_StringBuilder.length()-2));
    }

}
