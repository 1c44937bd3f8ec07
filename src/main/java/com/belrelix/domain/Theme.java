/*
 * Holds a visual theme: an id, a skin colour given as four floats, and a nested set of four logo
 * URLs for large or small size at high or low resolution. getSkinColor turns the float array into
 * a packed Android colour int. Everything else is plain getters, setters and toString for logging.
 */
package com.belrelix.domain;

import android.graphics.Color;

import java.util.Arrays;

public class Theme {

    private int id;
    private float[] skinRGBA;
    
    // Holds all of the Logo URLs
    private LogoUrls logoUrls;
        
    /**
     * Reads red, green and blue as 0 to 255 values truncated to int, and alpha as a 0 to 1
     * fraction scaled by 255. For example, {255.0, 128.5, 0.0, 0.5} gives r 255, g 128, b 0, a
     * 127. A null array or any length other than 4 yields opaque white.
     */
    public int getSkinColor() {
        int result = Color.WHITE;
        if (null != skinRGBA && skinRGBA.length == 4) {
            int r = (int) skinRGBA[0];
            int g = (int) skinRGBA[1];
            int b = (int) skinRGBA[2];
            int a = (int) (skinRGBA[3] * 255);
            result = Color.argb(a, r, g, b);
        }
        return result;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the stored array itself, so writing into it changes the colour that getSkinColor
     * computes.
     */
    public float[] getSkinRGBA() {
        return skinRGBA;
    }

    public void setSkinRGBA(float[] skinRGBA) {
        this.skinRGBA = skinRGBA;
    }

	public LogoUrls getLogoUrls() {
		return logoUrls;
	}

	public void setLogoUrls(LogoUrls logoUrls) {
		this.logoUrls = logoUrls;
	}
	
	public static class LogoUrls{
		
		private String largeHighResolustionUrl;
		private String largeLowResolustionUrl;
		private String smallHighResolustionUrl;
		private String smallLowResolustionUrl;
		
		public String getLargeHighResolustionUrl() {
			return largeHighResolustionUrl;
		}
		public void setLargeHighResolustionUrl(String largeHighResolustionUrl) {
			this.largeHighResolustionUrl = largeHighResolustionUrl;
		}
		public String getLargeLowResolustionUrl() {
			return largeLowResolustionUrl;
		}
		public void setLargeLowResolustionUrl(String largeLowResolustionUrl) {
			this.largeLowResolustionUrl = largeLowResolustionUrl;
		}
		public String getSmallHighResolustionUrl() {
			return smallHighResolustionUrl;
		}
		public void setSmallHighResolustionUrl(String smallHighResolustionUrl) {
			this.smallHighResolustionUrl = smallHighResolustionUrl;
		}
		public String getSmallLowResolustionUrl() {
			return smallLowResolustionUrl;
		}
		public void setSmallLowResolustionUrl(String smallLowResolustionUrl) {
			this.smallLowResolustionUrl = smallLowResolustionUrl;
		}
		@Override
		public String toString() {
			return "LogoUrls [largeHighResolustionUrl="
					+ largeHighResolustionUrl + ", largeLowResolustionUrl="
					+ largeLowResolustionUrl + ", smallHighResolustionUrl="
					+ smallHighResolustionUrl + ", smallLowResolustionUrl="
					+ smallLowResolustionUrl + "]";
		}	
	}
  
    @Override
	public String toString() {
		return "Theme [id=" + id + ", skinRGBA=" + Arrays.toString(skinRGBA)
				+ ", logoUrls=" + logoUrls + "]";
	}   
}
