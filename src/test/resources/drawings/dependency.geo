<?xml version="1.0" encoding="UTF-8"?>
<drawing>
  <header program="DynaGeoJ" version="0.9.9.8" commands="121;122;124;132;114;45;51"/>
  <window xmin="-8.0" xmax="8.0" ymin="-6.0" ymax="6.0" width="605" height="454" color="$00ffffff">
    <font name="SansSerif" size="12" charset="0" bold="false" italic="false" underline="false" strikeout="false"/>
  </window>
  <objects>
    <Origin id="1" name="O" color="$00c0c0c0" shape="2" visible="true" cosys_type="1"/>
    <Axis id="2" name="xa" color="$00c0c0c0"><parents>1</parents></Axis>
    <Axis id="3" name="ya" color="$00c0c0c0"><parents>1</parents></Axis>
    <UnityPoint id="4" name="X_1" visible="false"><parents>2</parents><position x="1.0" y="0.0"/></UnityPoint>
    <UnityPoint id="5" name="Y_1" visible="false"><parents>3</parents><position x="0.0" y="1.0"/></UnityPoint>
  </objects>
</drawing>
