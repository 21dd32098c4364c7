<?xml version="1.0" encoding="UTF-8"?>
<drawing>
  <header program="DynaGeoJ" version="0.9.9.8" commands="1;121;109;122;123;43;45;124;129;131;132;133;135;136;137;138;139;221;222;225;228;47;49;51;53;55;56;58;78;79;230;90;104;114;152;153;215;158;155;156;159"/>
  <window xmin="-8.0" xmax="8.0" ymin="-6.0" ymax="6.0" width="605" height="454" color="$00ffffff"/>
  <objects ani_source="16">
    <Origin id="1" name="O" color="$00c0c0c0" shape="2" cosys_type="-1"/>
    <Axis id="2" name="xa" visible="false"><parents>1</parents></Axis>
    <Axis id="3" name="ya" visible="false"><parents>1</parents></Axis>
    <UnityPoint id="4" name="X_1" visible="false"><parents>2</parents><position x="1.0" y="0.0"/></UnityPoint>
    <UnityPoint id="5" name="Y_1" visible="false"><parents>3</parents><position x="0.0" y="1.0"/></UnityPoint>
    <Point id="6" name="A"><position x="-2" y="1"/></Point>
    <Point id="7" name="B"><position x="2" y="1"/></Point>
    <Point id="8" name="C"><position x="0" y="-2"/></Point>
    <Point id="9" name="D"><position x="-6" y="-4"/></Point>
    <Point id="10" name="E"><position x="6" y="-4"/></Point>
    <Segment id="11" name="s"><parents>6;7</parents></Segment>
    <Line id="12" name="g"><parents>9;10</parents></Line>
    <Point id="13" name="M"><position x="5" y="3"/></Point>
    <Point id="14" name="R"><position x="6" y="3"/></Point>
    <Circle id="15" name="k"><parents>13;14</parents></Circle>
    <Point id="16" name="P"><parents>12</parents><position x="0" y="-4"/></Point>
    <Number id="17" name="N"><position x="-7.5" y="5.5" width="250" height="33"/><value min="-3" actual="2" max="5"/></Number>
  </objects>
</drawing>
