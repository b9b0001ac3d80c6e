/*
 * Reads device facts and turns them into a video quality tier: the CPU's maximum and minimum
 * frequency (read by running cat as a child process), a CPU value from kernel_max, total memory
 * from the first /proc/meminfo line, and the SDK level. getVideoQualityLevel is the only method
 * here that calls the others. Its result picks a row of VideoQuality.VIDEO_QUALITY_LEVEL: 0 for
 * the strongest devices, 2 for the rest. Each reader returns 0 when reading or parsing fails, and
 * a 0 fails every threshold it is compared with.
 */
package com.android.dahua.dhmeeting.dhphone.videoencode;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public class PhoneInfo {
    private static final String TAG = PhoneInfo.class.getSimpleName();
    public static int getMaxCpuFreq() 
    {
        // The command output is appended to this seed, so "0" + "1800000" parses as 1800000,
        // because a leading zero does not change the value. If nothing is read, the seed alone
        // parses to 0.
        String result = "0";     
        try
        {     
            String[] args = 
            {     
            "/system/bin/cat", 
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" 
            };     
            ProcessBuilder cmd = new ProcessBuilder(args);     
            Process process = cmd.start();     
            InputStream in = process.getInputStream();     
            byte[] re = new byte[24];     
            int length = 0;
            while ((length = in.read(re)) != -1) 
            {     
                // The whole 24-byte buffer is decoded on each pass. The trim() before parsing
                // strips the trailing newline and any zero bytes from unused slots at the end.
                result += new String(re);     
            }     
            in.close();     
        }
        catch (IOException ex) 
        {     
            ex.printStackTrace();     
            result = "0";      
        }
        int frequency = 0;
        try
        {
        	// Text that is not a number leaves the frequency at 0.
        	frequency = Integer.parseInt(result.trim());
        }
        catch(NumberFormatException e){
        	 e.toString();
        }
        
        return frequency;     
    }

    /**
     * get min cpu frequency
     */
    public static int getMinCpuFreq()
    {
        // Works the same way as getMaxCpuFreq, reading the min file instead, with the same seed,
        // buffer and parse rules.
        String result = "0";
        try
        {
            String[] args =
            {
                    "/system/bin/cat",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"
            };
            ProcessBuilder cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[24];
            int length = 0;
            while ((length = in.read(re)) != -1)
            {
                result += new String(re);
            }
            in.close();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            result = "0";
        }
        int frequency = 0;
        try
        {
            frequency = Integer.parseInt(result.trim());
        }
        catch(NumberFormatException e){ e.toString();}

        return frequency;
    }

    public static int getCpuNumber()
    { 
        String value = "0"; 
        FileReader fr = null; 
        BufferedReader localBufferedReader = null; 
        try
        { 
            fr = new FileReader("/sys/devices/system/cpu/kernel_max"); 
            localBufferedReader = new BufferedReader(fr); 
            // Only the first line of the file is used. A missing or unreadable file falls back to
            // "0".
            value = localBufferedReader.readLine().trim(); 
        } 
        catch (FileNotFoundException ex) 
        { 
            ex.printStackTrace(); 
            value = "0"; 
        } 
        catch (IOException e) 
        { 
            e.printStackTrace(); 
            value = "0"; 
        } 
        finally 
        { 
            try 
            { 
        	    if (localBufferedReader != null) 
        	    { 
        		    localBufferedReader.close(); 
        	    } 
            } 
            catch (IOException e) 
            { 
        	    e.printStackTrace(); 
            } 
            try 
            { 
                if (fr != null) 
                { 
        	        fr.close(); 
                } 
            } 
            catch (IOException e2) 
            { 
                e2.printStackTrace(); 
            } 
        } 
        
        int cpuNumber = 0;
        try
        {
            // A value that is not numeric gives 0.
            cpuNumber = Integer.parseInt(value.trim());
        }
        catch(NumberFormatException e){ e.toString(); }
        return cpuNumber ; 
    }
    
    public static long getTotalMemory()
    { 
        long initial_memory = 0; 
        try
        { 
            FileReader localFileReader = new FileReader("/proc/meminfo"); 
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192); 
            // The first meminfo line looks like "MemTotal:  3844592 kB". Splitting on runs of
            // whitespace gives ["MemTotal:", "3844592", "kB"], so index 1 is the size in kB.
            String str2 = localBufferedReader.readLine(); 
            String[] arrayOfString = str2.split("\\s+"); 
            int v = arrayOfString.length;
            for(int i = 0; i < v; i++)
            {
            	// Each token is logged under the whole line as its tag.
            	Log.i(str2, arrayOfString[i] + "\t");
            }
        int tempInitial = Integer.valueOf(arrayOfString[1]).intValue();
        // value is in kB; multiply as long so large memory sizes do not overflow
        initial_memory = Math.abs(tempInitial * 1024L );
        localBufferedReader.close(); 

        } 
        catch (IOException e) 
        { 
        } 

        // Any IOException leaves the result at 0. The 3844592 kB example gives 3936862208 bytes.
        return initial_memory; 
    }
    
    public static int getSDKVersion()
    {
    	int version = Build.VERSION.SDK_INT;
        return version;
    }
    
    public static int getVideoQualityLevel()
    {
    	// This starting value is always replaced by one of the three branches below.
    	int videoQualityLevel = VideoQuality.VIDEO_QUALITY_LEVEL.length - 1;
    	int cpuFreq = getMaxCpuFreq();
    	int cpuNumber = getCpuNumber();
    	long ram = getTotalMemory();
    	int sdkVersion = getSDKVersion();
    	Log.d(TAG,"cpuFreq = " + cpuFreq +" cpuNumber = "+ cpuNumber + " ram = "+ ram + " sdkVersion = " + sdkVersion);
    
	    // Frequencies are compared in kHz, so 2000000 is 2 GHz. 0xA0000000 is 2684354560 bytes
	    // (2.5 GiB) and 0x60000000 is 1.5 GiB. On SDK 18 or later, a CPU value of at least 7
	    // reaches level 0 without any frequency or memory check.
	    if((sdkVersion >= 18 && cpuFreq >= 2000000 && cpuNumber >= 3 && ram >= 0xA0000000L)||
	    		(sdkVersion >= 18 && ((cpuFreq >= 1500000 && cpuNumber >= 3 && ram >= 0x60000000L) || cpuNumber >= 7))){ 
	    	videoQualityLevel = 0; 
	    }
	    else if((sdkVersion >= 14 && (cpuFreq >= 1000000 && cpuNumber >= 1  && ram >= 0x30000000L))){ 
	    	videoQualityLevel = 1; 
	    }
	    else{
	    	videoQualityLevel = 2; 
	    }
		return videoQualityLevel;
    	
    }

}
