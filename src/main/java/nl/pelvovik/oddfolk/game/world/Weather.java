/*
 * Models weather on a world grid by sampling two noise generators at coordinates shifted by
 * drifting offsets. Each updateNoise call pushes four offset pairs along slowly wandering
 * directions, at two oscillating speeds scaled by elapsed time relative to the world's tick time.
 * Precipitation and wind read those offsets, so their fields move only when updateNoise runs.
 * Temperature comes from the world clock's yearly and daily cycles plus a noise fluctuation,
 * mapped into each biome's range. Directions and offsets are static, so all instances share and
 * advance them.
 */
package nl.pelvovik.oddfolk.game.world;

import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.game.utilities.OpenSimplexNoise;
import nl.pelvovik.oddfolk.game.utilities.Tools;
import nl.pelvovik.oddfolk.game.world.generation.builder.Biome;

public class Weather {

    private final OpenSimplexNoise noise1=new OpenSimplexNoise(Main.R.nextLong());
    private final OpenSimplexNoise noise2=new OpenSimplexNoise(Main.R.nextLong());

    /**
     * The second direction of each pair starts 90 to 270 degrees from the first, so the two layers
     * drift apart.
     */
    private static float direction1=Main.R.nextFloat()*360,direction2=direction1+90+Main.R.nextFloat()*180,direction3=Main.R.nextFloat()*360,direction4=direction3+90+Main.R.nextFloat()*180;
    private static float area1x,area1y,area2x,area2y,area3x,area3y,area4x,area4y;

    public void updateNoise(World w,long time){
        double dif=(double)time/w.getCurrentTickTime();

        // Each speed lies between 0 and dif, since 1 plus sin or cos ranges from 0 to 2 and is
        // halved.
        float speed1=(float)(1.0+Math.sin(w.getTime()*0.00089))*(float)(dif*0.5);
        float speed2=(float)(1.0+Math.cos(w.getTime()*0.00112))*(float)(dif*0.5);

        direction1 += Main.R.nextFloat() * (1f-speed1);
        direction2 -= Main.R.nextFloat() * (1f-speed1*0.7f);

        double[]d=Tools.lengthdir(speed1*0.15,direction1);
        area1x+=d[0];area1y+=d[1];
        d=Tools.lengthdir(speed1*0.28,direction2);
        area2x+=d[0];area2y+=d[1];

        direction3 += Main.R.nextFloat() * (1f-speed2);
        direction4 -= Main.R.nextFloat() * (1f-speed2*0.56f);
        d=Tools.lengthdir(speed2*0.17,direction3);
        area3x+=d[0];area3y+=d[1];
        d=Tools.lengthdir(speed2*0.275,direction4);
        area4x+=d[0];area4y+=d[1];
    }

    public float getTemperatureModifier(World w,double fluctuation){
        float year=w.getTime() % 3.07584E10f / 3.07584E10f;        //Year: 0 - start of spring - 0.25 - start of summer - 0.5 - start of autumn - 0.75 - start of winter - 1 - start of spring
        float day=(float)-w.getDaylight(10800000L);          //Day 0 - strongest intensity associated with summer - -1 associated with winter

        // Gives 0.1 at year 0 and 0.5, rising to 1.1 at 0.25 and 0.75.
        float flucModifier=0.6f+(float)-Math.cos(year*4*Math.PI)/2;   //Makes larger swings in temperature possible during summer and winter
        float fluc=(float)noise2.eval(w.getTime()*(1-Math.min(.9999,fluctuation))*0.00000001,1)*flucModifier;

        // At year 0 the cosine term is -1, so with no fluctuation or daylight the result is 0; at
        // year 0.5 it is +1, giving 1.
        return ((1+fluc+(float)-Math.cos(year*2*Math.PI))+day)*0.5f;
    }

    public float getTemperatureAt(World w,int x,int y){
        if (x<0 || y<0 || x>=w.getWidth() || y>=w.getHeight())return 0;
        Biome b=w.getBiomeAt(x,y);
        float temp=(getTemperatureModifier(w,0.7f)-0.5f);
        // Subtracting 0.5 centres the modifier, so a modifier of 0.5 yields exactly the biome's
        // average.
        temp=b.getAvgTemperature()+temp*b.getBoundTemperature();
        return temp;
    }

    public float getPrecipitationAt(int x,int y){
        double v=noise1.getValue((area1x+x)*0.06f,(area1y+y)*0.07f,22);
        v*=noise1.getValue((area2x+x)*0.03f,(area2y+y)*0.08f,17)*2.5;
        v*=5*0.5;
        v=Math.max(0,Math.min(1,v));
        return (float)v;
    }

    public float getWindLevelAt(int x,int y){
        double v=noise2.getValue((area3x+x)*0.2f,(area3y+y)*0.3f,29);
        v=(v*3+1)*0.5;
        v=Math.max(0,Math.min(1,v));
        return (float)v;
    }

    public float getWindDirectionAt(int x,int y){
        double v=noise2.getValue((area4x+x)*0.02f,(area4y+y)*0.03f,34);
        // Maps -1..1 to 0..1, then to 0 to 360 degrees after clamping.
        v=(v+1)*0.5;
        v=Math.max(0,Math.min(1,v));
        return (float)v*360;
    }
}
